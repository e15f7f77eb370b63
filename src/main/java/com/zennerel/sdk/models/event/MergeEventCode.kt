/*
 * The two codes UIController's upgrade dialog buttons send: download and cancel.
 */
package com.zennerel.sdk.models.event

/**
 * 界面发出的事件
 */
enum class MergeEventCode {
    CancelUpGrade, DownloadGame
}
