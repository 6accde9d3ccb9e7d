package com.zoho.creator.ui.base.interfaces.report;

/**
 * Told by an embedded kanban report when a card drag starts and ends, so the embedding page can
 * stop its own scrolling and refreshing meanwhile.
 */
public interface KanbanViewInlineHelper {

    void onDragStart();

    void onDragEnd();
}
