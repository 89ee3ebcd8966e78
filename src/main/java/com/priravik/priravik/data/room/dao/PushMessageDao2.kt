/*
 * Declares storage operations for push message wrappers and per-type detail records: insert, list,
 * count, delete by uuid, message id or all, and look up details by type.
 */
package com.priravik.priravik.data.room.dao

interface PushMessageDao2 {
	fun getAll(): List<PushMessageWrapper>

	fun insertAll(pushMessages: List<PushMessageWrapper>?): List<Long?>?

	fun count(): Int

	fun findDetailsByType(type: String?): PushMessageDetailsWrapper?

	fun deleteByUuids(uuids: List<String?>?): Int

	fun deleteByMessageIds(messageIds: List<String?>?): Int

	fun deleteAll(): Int

	fun insertDetails(details: PushMessageDetailsWrapper?): Long
}
