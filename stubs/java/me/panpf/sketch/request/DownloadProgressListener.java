// Stand-in for the Sketch image library (me.panpf.sketch), which no registry serves: download
// progress of a display request (this stand-in loads through Glide, which reports none).
package me.panpf.sketch.request;

public interface DownloadProgressListener {
    void onUpdateDownloadProgress(int totalLength, int completedLength);
}
