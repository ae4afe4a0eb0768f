package com.zaldavo.priveria.data;

/**
 * A picture of the profile / post editor: its local path or URL, the upload key (mid), the server
 * photo id, its place, whether it is the cover, the "add" cell or selected, and its upload status
 * (0 waiting, 3 uploading, 1 done, 2 failed).
 */
public class UploadImageBean {
    private String path;
    private String mid;
    private long photoId;
    private int index;
    private boolean cover;
    private boolean add;
    private boolean selected;
    private int status;
    private int type;
    private String size;
    /** A video's cover is the path; videoPath is the video file itself. fileSpace: bytes. */
    private String videoPath;
    private long fileSpace;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getFileSpace() {
        return fileSpace;
    }

    public void setFileSpace(long fileSpace) {
        this.fileSpace = fileSpace;
    }
}
