package com.zoho.creator.framework.model.workflow

/**
 * One action that the server asks the client to carry out after a record action or a workflow.
 */
interface Task
