package uplayer.video.player.hdvideoplayer.models;

/**
 * One video, or one folder row, as every list, adapter and the player pass it around. All values
 * are kept as text, as MediaStore gives them.
 */
public class VideoItem {
    private String id;
    private String title;
    private String path;
    private String folderName;
    private String dateTaken;
    private String duration;
    private String resolution;
    private String size;
    private String name;
    private String videoCount;
    private int viewType;
    private boolean selected;

    public VideoItem() {
    }

    public VideoItem(String id, String title, String path, String folderName, String dateTaken, String duration, String resolution, String size) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.folderName = folderName;
        this.dateTaken = dateTaken;
        this.duration = duration;
        this.resolution = resolution;
        this.size = size;
    }

    /** The three lists sort by the title their rows show. */
    public String getSortKey() {
        return title;
    }

    /** The player plays the video's path. */
    public String getUrl() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The file name is the title that the Video and Hidden tabs show. */
    public void setFileName(String fileName) {
        this.title = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    public int getViewType() {
        return viewType;
    }

    public void setType(int type) {
        this.viewType = type;
    }

    public void setItemType(int itemType) {
        this.viewType = itemType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
