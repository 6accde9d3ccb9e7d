package com.zoho.creator.framework.model.conversation

class ZCConversation {

    /**
     * Top-level comments only. Replies live inside their parent ZCComment.
     */
    private val comments: MutableList<ZCComment> = ArrayList(0)
    var totalCommentsCount = 0
    private var internalComments: MutableList<ZCComment>? = null
    var displayType: Int = 0


    /**
     * Has more comments to fetch or not.
     * The default value is false.
     */
    private var hasMoreComments: Boolean = false

    init {
        // Every new conversation starts with display type 4000, and callers may overwrite it.
        displayType = 4000
    }

    private val internalCommentsCount: Int
        get() {
            return if (internalComments == null) 0 else internalComments!!.size
        }

    fun addComments(comments: List<ZCComment>?) {
        if (comments == null) {
            return
        }

        this.comments.addAll(comments)
    }

    fun setHasMoreComments(hasMoreComments: Boolean) {
        this.hasMoreComments = hasMoreComments
    }

    fun hasMoreComments(): Boolean {
        return hasMoreComments
    }

    fun getFetchedCommentsCount(): Int {
        // For example, 10 top-level comments with 2 added internally gives 8 fetched.
        return comments.size - internalCommentsCount
    }

    /**
     * Add the given conversation.
     * If a parent is given, it will be added as reply to the given parent conversation.
     * Else it will be added directly to this collection.
     *
     * @param conversation to add
     * @param parent       of the comment
     * @param isInternal   whether the comment was added internally, which also increases the total count
     */
    fun addComment(conversation: ZCComment?, parent: ZCComment?, isInternal: Boolean) {
        if (conversation == null) {
            return
        }

        var added = false
        if (parent != null) {
            added = parent.addReplyComment(conversation, isInternal)
        } else {
            // Non-internal top-level comments leave added false, so the total is untouched.
            comments.add(conversation)
            if(isInternal) {
                if (internalComments == null) {
                    internalComments = ArrayList(1)
                }
                internalComments!!.add(conversation)
                added = true
            }
        }
        // This covers replies too: the total counts every internally added comment, whatever its
        // depth.
        if (isInternal && added) {
            totalCommentsCount++
        }
    }

    /**
     * Remove the conversation from this list
     * Handle parent replies count if it includes replies.
     *
     * @param conversation to remove
     */
    fun removeComment(conversation: ZCComment?, isInternal: Boolean) {

        if (conversation == null) {
            return
        }

        var removed = false
        // Only top-level comments are searched, so this is null for a top-level comment or a
        // missing parent.
        val parent = getComment(conversation.parentCommentId)
        if (parent != null) {
            removed = parent.removeReplyComment(conversation, isInternal)
            if (isInternal && removed) {
                // An internal reply reduces the conversation total as well as its parent's count.
                totalCommentsCount--
            }
        } else {
            removed = comments.remove(conversation)
            if (isInternal && removed) {
                // The guard avoids dereferencing internalComments while it is still null.
                if (internalCommentsCount > 0) {
                    internalComments!!.remove(conversation)
                }
                // Removing a top-level comment also drops its replies from the total. With 3
                // replies, the total falls by 4.
                totalCommentsCount -= conversation.totalRepliesCount + 1
            }
        }
    }

    private fun getComment(commentId: Long): ZCComment? {

        // A parent id of -1 returns here without scanning the list.
        if (!isReplyComment(commentId)) {
            return null
        }

        if (comments.isEmpty()) {
            return null
        }

        for (comment in comments) {
            if (comment.commentId == commentId) {
                return comment
            }
        }
        return null
    }

    companion object {

        /**
         * Checks whether the given comment is reply comment or top-level comment
         * @param comment The ZCComment to be checked
         * @return Returns true if the given conversation is reply conversation otherwise false
         */
        fun isReplyComment(comment: ZCComment?): Boolean {
            return if (comment == null) {
                false
            } else isReplyComment(comment.parentCommentId)
        }

        // -1 marks a comment without a parent
        fun isReplyComment(commentId: Long): Boolean {
            // Only exactly -1 marks a top-level comment. Any other id, including 0, counts as a
            // parent.
            return commentId != -1L
        }
    }

}
