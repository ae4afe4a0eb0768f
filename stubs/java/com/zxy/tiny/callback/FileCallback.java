// Stand-in for the Tiny image compression library (com.zxy.tiny), which no registry serves: told,
// on the main thread, whether the compressed file was written and where.
package com.zxy.tiny.callback;

public interface FileCallback {

    void callback(boolean isSuccess, String outfile);
}
