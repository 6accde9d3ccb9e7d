package com.zoho.creator.framework.model.conversation

class ZCComment(val commentId: Long, val parentCommentId: Long, val author: ZCUser, val content: ZCCommentContent,
                val createdDate: String, totalRepliesCount: Int) {

    /**
     * Replies
     */
    private var internalReplies: MutableList<ZCComment>? = null
    /**
     * Holds fetched replies and internally added ones together. It stays null until the first
     * reply is added.
     */
    var replies: MutableList<ZCComment>? = null
        private set
    var totalRepliesCount = 0
        private set

    /**
     * Has more replies to fetch or not.
     * The default value is false.
     */
    private var hasMoreReplies = false

    /**
     * Is reply fetched in progress or not.
     * The default value is false.
     */
    var isReplyFetchOnProgress = false

    /**
     * Is comment selected.
     * Default value is false.
     */
    var isSelected = false

    /**
     * Is delete allowed for this comment
     * Default value is false
     */
    var isDelelteAllowed = false

    /**
     * Counts both fetched and internal replies, and is 0 when no replies exist yet.
     */
    val repliesCount: Int
        get() = if (replies != null) {
            replies!!.size
        } else 0

    private val internalRepliesCount: Int
        get() {
            return if(internalReplies != null) {
                internalReplies!!.size
            } else 0
        }

    init {
        this.totalRepliesCount = totalRepliesCount
    }

    fun hasMoreReplies(): Boolean {
        return hasMoreReplies
    }

    /**
     * Returns the value passed in, not the previous one.
     */
    fun setHasMoreReplies(hasReplies: Boolean): Boolean {
        hasMoreReplies = hasReplies
        return hasReplies
    }

    /**
     * Fetched replies never change totalRepliesCount or internalReplies.
     */
    fun addReplyComments(comments: List<ZCComment>) {
        if (replies == null) {
            replies = ArrayList()
        }
        replies!!.addAll(comments)
    }

    fun addReplyComment(conversation: ZCComment?, isInternal: Boolean): Boolean {
        if(conversation == null){
            return false
        }

        // Internally added replies are tracked separately so they are not counted as fetched ones,
        // and they increase the total replies count.
        if(replies == null) {
            replies = ArrayList()
        }
        replies!!.add(conversation)
        if(isInternal) {
            if (internalReplies == null) {
                internalReplies = ArrayList()
            }
            internalReplies!!.add(conversation)
            // Only internal additions raise the total. Fetched replies are added to the list
            // alone.
            totalRepliesCount++
        }
        return true
    }

    fun removeReplyComment(conversation: ZCComment, isInternal: Boolean): Boolean {
        val removed = replies?.remove(conversation) ?: false
        if (removed && isInternal) {
            // The total drops only if the reply was actually in the list, so a repeated removal
            // does not undercount.
            totalRepliesCount--
            internalReplies?.remove(conversation)
        }
        return removed
    }

    fun getReplyAt(position: Int): ZCComment? {
        // An out-of-range or negative position returns null instead of throwing.
        return if (replies == null || position < 0 || position >= replies!!.size) null else replies!![position]
    }

    fun getFetchedRepliesCount(): Int {
        // For example, 5 replies with 2 added internally gives 3 fetched.
        return repliesCount - internalRepliesCount
    }

}
