/*
 * A callback for upload progress. Because it is a fun interface, a lambda can implement it.
 */
package com.telrotro.shybase.net

/** Progress of an upload, in percent (0..100). */
fun interface UploadProgressListener {
    fun onProgress(progress: Int)
}
