/*
 * Robolectric tests that drive the list screens through their row menus and dialogs, on a
 * temporary storage folder of 2048 byte files. The screens are DrawerActivity's Video, Folder and
 * Hidden tabs, VideoListActivity's folder list and HiddenVideoActivity. Each test writes files
 * with video, may register metadata for some, starts a screen and then reads what the
 * RecyclerViews laid out as text through rows, row and texts. menu presses a row's more button,
 * picks an item, answers any alert and settles, so the app's background work lands before the
 * checks. Outcomes are read from the rows, the files on disk, the shared intents and the calls
 * RecordingStore records.
 */
package uplayer.video.player.hdvideoplayer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mediastore.MediaStoreProvider;

import uplayer.video.player.hdvideoplayer.c.FolderFragment;
import uplayer.video.player.hdvideoplayer.c.HiddenFragment;
import uplayer.video.player.hdvideoplayer.c.VideoFragment;
import uplayer.video.player.hdvideoplayer.utils.PrefsHelper;

/**
 * The list jobs (Video, Folder and Hidden tabs, the row menus, private videos), driven through the
 * app's screens on a storage folder of small video files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // tall enough to lay out every row of these lists
public class ListJobsTest {
    /**
     * A fresh folder per test, used as the device's external storage.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<DrawerActivity> drawer;

    @Before
    public void setUp() {
        AppHost.prepare(storage.getRoot());
        AppHost.grantStorage();
        // The app keeps its selection and its initialized flag in static fields, which can
        // otherwise carry over from an earlier test in the same process.
        MyApplication.selectedVideos.clear();
        MyApplication.isInitialized = false;
    }

    private File video(String path) throws Exception {
        File file = new File(storage.getRoot(), path);
        file.getParentFile().mkdirs();
        // 2048 bytes show as 2.00 kb. Without registered metadata the Video tab shows no duration,
        // and the folder list shows 00:00:00.
        Files.write(file.toPath(), new byte[2048]);
        return file;
    }

    /** A 62 s, 640*480 video, read by content URI, file URI or path. */
    private void metadata(File file) {
        // The duration goes under both the FileProvider content URI and the file URI, and width
        // and height go under the path. 62000 ms shows as 00:01:02 and the resolution as 640*480.
        for (Uri uri : new Uri[]{uri(file), Uri.fromFile(file)}) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, uri), METADATA_KEY_DURATION, "62000");
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()), METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()), METADATA_KEY_VIDEO_HEIGHT, "480");
    }

    private void startDrawer() {
        drawer = Robolectric.buildActivity(DrawerActivity.class).setup();
        AppHost.settle();
    }

    /**
     * Finds the attached tab fragment of the given type; it fails if the drawer has none, and the
     * fragment's view must already exist.
     */
    private RecyclerView tab(Class<? extends Fragment> type) {
        for (Fragment fragment : drawer.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError(type);
    }

    private HiddenVideoActivity startPrivateVideos() {
        HiddenVideoActivity activity = Robolectric.buildActivity(HiddenVideoActivity.class).setup().get();
        AppHost.settle();
        return activity;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        // Recursive: a TextView gives its text, and a group joins its children's non-empty texts
        // with " | ". A video row therefore reads like "a.mp4 | 2.00 kb | 00:01:02".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return String.join(" | ", texts);
    }

    /** The rows that the list shows, in order: their texts, or "ad". */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // A list that is not VISIBLE counts as having no rows. Only laid-out children are read,
        // which is why the class runs on a 3000dp tall screen.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // An ad row is recognised by its ads_view child, whatever its text.
            rows.add(row.findViewById(R.id.ads_view) != null ? "ad" : texts(row));
        }
        return rows;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row whose text starts with the name wins. This is how "Trip" matches "Trip
            // | 2 videos", and how the two x.mp4 rows are picked in turn.
            if (texts(list.getChildAt(i)).startsWith(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in " + rows(list));
    }

    /** Opens the row's menu with its 'more' button, picks the item and answers the dialog, if any. */
    private static void menu(RecyclerView list, String name, int item, int button) {
        row(list, name).findViewById(R.id.videolistmoreOption).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly with the chosen item, the same path a tap on
        // the shown menu takes.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // 0 means the item opens no alert, as for share and details.
        if (button != 0) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        }
        AppHost.settle();
    }

    private static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be showing; its texts come back in layout order.
        assertTrue(dialog.isShowing());
        List<String> texts = new ArrayList<>();
        AppHost.visibleTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** What the chooser shares: the URI of the file from the app's FileProvider. */
    private Uri shared(Activity activity, String type) {
        // getNextStartedActivity removes the intent it returns, so each share is read once.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private Uri uri(File file) {
        return FileProvider.getUriForFile(context, AppHost.PACKAGE + ".provider", file);
    }

    private String file(String path) {
        return new File(storage.getRoot(), path).getPath();
    }

    /** The media-store stand-in, noting each row that the app deletes from it or adds to it. */
    public static class RecordingStore extends MediaStoreProvider {
        /**
         * Static, so the test reads the same list that the provider instance registered by
         * Robolectric writes to; each test using it clears it first.
         */
        static final List<String> calls = new ArrayList<>();

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // The first selection argument is the file path, as the expected calls show.
            calls.add("delete " + selectionArgs[0]);
            return super.delete(uri, selection, selectionArgs);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // _data is the path column, so an insert is recorded by the file's path.
            calls.add("insert " + values.getAsString("_data"));
            return super.insert(uri, values);
        }
    }

    @Test
    public void videoTabListsEveryVideoSortedWithAnAdAfterEachSixAndARowPlaysIt() throws Exception {
        // Even character codes go to Movies/Trip and odd ones to DCIM. Files are written from m
        // down to a, so a sorted list cannot come from creation order.
        for (char name = 'm'; name >= 'a'; name--) {
            video((name % 2 == 0 ? "Movies/Trip/" : "DCIM/") + name + ".mp4");
        }
        metadata(new File(file("DCIM/c.mp4")));
        startDrawer();
        List<String> expected = new ArrayList<>();
        for (char name = 'a'; name <= 'm'; name++) {
            // Only c has metadata, so only its row shows a duration.
            expected.add(name + ".mp4 | 2.00 kb" + (name == 'c' ? " | 00:01:02" : ""));
        }
        // An ad follows every six videos. Inserting at 6 and then at 13 gives a..f, ad, g..l, ad,
        // m.
        expected.add(6, "ad");
        expected.add(13, "ad");
        RecyclerView list = tab(VideoFragment.class);
        assertEquals(expected, rows(list));

        row(list, "m.mp4").findViewById(R.id.videoLayout).performClick();
        Intent play = shadowOf(drawer.get()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // m's position is 12 among the 13 videos, counted without the ad rows.
        assertEquals(12, play.getIntExtra("position", -1));
    }

    @Test
    public void folderTabCountsEachFolderAndOpensItsListWhoseHideReloadsTheTabsOnResume() throws Exception {
        video("Movies/Trip/b.mp4");
        video("Movies/Trip/a.mp4");
        video("DCIM/Camera/c.mp4");
        startDrawer();
        RecyclerView folders = tab(FolderFragment.class);
        // Folders are listed by name with their video count, using "video" for one and "videos"
        // otherwise.
        assertEquals(Arrays.asList("Camera | 1 video", "Trip | 2 videos"), rows(folders));

        row(folders, "Trip").findViewById(R.id.folderLayout).performClick();
        Activity folder = AppHost.next();
        assertEquals(VideoListActivity.class, folder.getClass());
        assertEquals("Trip", ((TextView) folder.findViewById(R.id.headerTxt)).getText().toString());
        RecyclerView list = folder.findViewById(R.id.privaterecyclerview);
        assertEquals(Arrays.asList("a.mp4 | 2.00 kb | 00:00:00", "b.mp4 | 2.00 kb | 00:00:00"), rows(list));

        // Hiding from the folder list removes the row at once and updates the drawer's Folder tab.
        // The Video tab keeps its three rows until the drawer is paused and resumed.
        menu(list, "a.mp4", R.id.hideVideo, BUTTON_POSITIVE);
        assertEquals(Arrays.asList("b.mp4 | 2.00 kb | 00:00:00"), rows(list));
        assertEquals(Arrays.asList("Camera | 1 video", "Trip | 1 video"), rows(folders));
        assertEquals(3, rows(tab(VideoFragment.class)).size());
        // Pausing and resuming the drawer makes the Video tab reload, which drops the hidden
        // a.mp4.
        drawer.pause().resume();
        AppHost.settle();
        assertEquals(Arrays.asList("b.mp4 | 2.00 kb", "c.mp4 | 2.00 kb"), rows(tab(VideoFragment.class)));
    }

    @Test
    public void hiddenTabListsVideosOfHiddenFoldersButNotTheAppsOwn() throws Exception {
        // Videos in dot folders at any depth belong to the Hidden tab, except the app's own
        // .vidplayer folder; Movies/m.mp4 is not hidden at all.
        video(".secret/s.mp4");
        video("Movies/.old/o.mp4");
        video(".vidplayer/p.mp4");
        video("Movies/m.mp4");
        startDrawer();
        assertEquals(Arrays.asList("o.mp4 | 2.00 kb", "s.mp4 | 2.00 kb"), rows(tab(HiddenFragment.class)));
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRowPastTheAd() throws Exception {
        // Eight videos put g after the ad that follows the sixth.
        for (String name : new String[]{"a", "b", "c", "d", "e", "f", "g", "h"}) {
            video("Movies/Trip/" + name + ".mp4");
        }
        startDrawer();
        RecyclerView list = tab(VideoFragment.class);
        // Cancelling leaves the file and all nine rows, eight videos plus one ad.
        menu(list, "g.mp4", R.id.deleteVideo, BUTTON_NEGATIVE);
        assertTrue(new File(file("Movies/Trip/g.mp4")).exists());
        assertEquals(9, rows(list).size());

        menu(list, "g.mp4", R.id.deleteVideo, BUTTON_POSITIVE);
        assertFalse(new File(file("Movies/Trip/g.mp4")).exists());
        // Seven videos remain and the ad still sits after the sixth, so the removed row was found
        // past the ad.
        assertEquals(Arrays.asList("a.mp4 | 2.00 kb", "b.mp4 | 2.00 kb", "c.mp4 | 2.00 kb", "d.mp4 | 2.00 kb",
                "e.mp4 | 2.00 kb", "f.mp4 | 2.00 kb", "ad", "h.mp4 | 2.00 kb"), rows(list));
        // The Folder tab's count drops with the delete.
        assertEquals(Arrays.asList("Trip | 7 videos"), rows(tab(FolderFragment.class)));
    }

    @Test
    public void theMediaStoreIsToldOfEachDeleteAndMoveByThePath() throws Exception {
        video("Movies/Trip/a.mp4");
        video("Movies/Trip/b.mp4");
        metadata(new File(file(".vidplayer/b.mp4")));
        metadata(video(".vidplayer/c.mp4"));
        RecordingStore.calls.clear();
        // Registered for the MediaStore authority before the drawer starts, so every call the app
        // makes reaches RecordingStore.
        Robolectric.setupContentProvider(RecordingStore.class, MediaStore.AUTHORITY);
        startDrawer();
        RecyclerView list = tab(VideoFragment.class);
        menu(list, "a.mp4", R.id.deleteVideo, BUTTON_POSITIVE);
        menu(list, "b.mp4", R.id.hideVideo, BUTTON_POSITIVE);
        RecyclerView hidden = startPrivateVideos().findViewById(R.id.privaterecyclerview);
        menu(hidden, "b.mp4", R.id.hideVideo, BUTTON_POSITIVE);
        menu(hidden, "c.mp4", R.id.deleteVideo, BUTTON_POSITIVE);
        // Each change is reported by path. A delete removes one entry, and a hide removes the old
        // path without an insert. An unhide removes the .vidplayer path and then inserts the
        // restored one.
        assertEquals(Arrays.asList("delete " + file("Movies/Trip/a.mp4"), "delete " + file("Movies/Trip/b.mp4"),
                "delete " + file(".vidplayer/b.mp4"), "insert " + file("Movies/Trip/b.mp4"),
                "delete " + file(".vidplayer/c.mp4")), RecordingStore.calls);
    }

    @Test
    public void hidingAVideoWhoseNameIsAlreadyHiddenLosesNeither() throws Exception {
        // Same name, different contents, so the check can tell whether either file was lost or
        // overwritten.
        Files.write(video("Movies/A/x.mp4").toPath(), "first".getBytes());
        Files.write(video("Movies/B/x.mp4").toPath(), "second".getBytes());
        startDrawer();
        RecyclerView list = tab(VideoFragment.class);
        // Each hide takes the first x.mp4 row. The second hides a file whose name is already in
        // .vidplayer.
        menu(list, "x.mp4", R.id.hideVideo, BUTTON_POSITIVE);
        menu(list, "x.mp4", R.id.hideVideo, BUTTON_POSITIVE);
        List<String> contents = new ArrayList<>();
        for (String path : new String[]{".vidplayer/x.mp4", "Movies/A/x.mp4", "Movies/B/x.mp4"}) {
            if (new File(file(path)).exists()) {
                contents.add(new String(Files.readAllBytes(new File(file(path)).toPath())));
            }
        }
        // Sorted, so only the presence of both contents is checked, not which path each ended at.
        Collections.sort(contents);
        assertEquals(Arrays.asList("first", "second"), contents);
    }

    @Test
    public void aReloadShowsTheVideosThatAnEmptyLoadDidNotFind() throws Exception {
        startDrawer();
        RecyclerView list = tab(VideoFragment.class);
        assertEquals(0, rows(list).size());
        video("Movies/a.mp4");
        // An empty message to VideoFragment's static handler makes the tab load again and find the
        // file written after the first, empty load.
        VideoFragment.handler.sendMessage(new Message());
        AppHost.settle();
        assertEquals(Arrays.asList("a.mp4 | 2.00 kb"), rows(list));
    }

    @Test
    public void rowMenuSharesTheFileAndShowsItsDetails() throws Exception {
        File video = video("Movies/My Trip/a clip.mp4");
        // The Date line of the details dialog is checked against this modification time, so the
        // call has to succeed.
        assertTrue(video.setLastModified(1709640000000L)); // 2024-03-05 12:00 UTC
        metadata(video);
        startDrawer();
        RecyclerView list = tab(VideoFragment.class);
        menu(list, "a clip.mp4", R.id.shareVideo, 0);
        assertEquals(uri(video), shared(drawer.get(), "video/*"));

        menu(list, "a clip.mp4", R.id.videoDetail, 0);
        // The Resolution line has no space after its colon; the duration and resolution come from
        // the registered metadata.
        assertEquals(Arrays.asList("Details", "Name : a clip.mp4", "Path : " + video.getPath(), "Duration : 00:01:02",
                "Size : 2.00 kb", "Resolution :640*480", "Date : Mar 05,2024"), dialogTexts());
    }

    @Test
    public void aHiddenFileComesBackToItsOwnFolderAndOneWithoutAFolderToDcim() throws Exception {
        video("Movies/Trip/a.mp4");
        video("Movies/Trip/b.mp4");
        metadata(new File(file(".vidplayer/a.mp4")));
        metadata(video(".vidplayer/c.mp4"));
        startDrawer();
        RecyclerView list = tab(VideoFragment.class);
        menu(list, "a.mp4", R.id.hideVideo, BUTTON_POSITIVE);
        assertFalse(new File(file("Movies/Trip/a.mp4")).exists());
        assertTrue(new File(file(".vidplayer/a.mp4")).exists());
        assertEquals(Arrays.asList("b.mp4 | 2.00 kb"), rows(list));
        // Hiding records the file's folder in preferences as JSON, mapping the file name to the
        // full folder path.
        String json = PrefsHelper.getOriginalFolders(context);
        assertEquals(file("Movies/Trip"), DrawerActivity.gson.fromJson(json, Map.class).get("a.mp4"));

        RecyclerView hidden = startPrivateVideos().findViewById(R.id.privaterecyclerview);
        // Both a.mp4 and c.mp4 from .vidplayer are listed.
        assertEquals(2, rows(hidden).size());
        // The same hide item on the private list unhides, moving a.mp4 back to the folder recorded
        // for it.
        menu(hidden, "a.mp4", R.id.hideVideo, BUTTON_POSITIVE);
        assertTrue(new File(file("Movies/Trip/a.mp4")).exists());
        assertFalse(new File(file(".vidplayer/a.mp4")).exists());
        assertEquals(Arrays.asList("c.mp4 | 2.00 kb | 00:01:02"), rows(hidden));

        // c.mp4 has no recorded folder, so it comes back into DCIM.
        menu(hidden, "c.mp4", R.id.hideVideo, BUTTON_POSITIVE);
        assertTrue(new File(file("DCIM/c.mp4")).exists());
        assertEquals(0, rows(hidden).size());
    }

    @Test
    public void aHiddenFileWhoseDurationCannotBeReadIsListedAndComesBack() throws Exception {
        // a.mp4 has no metadata, so its row shows no duration but is still listed.
        video(".vidplayer/a.mp4");
        metadata(video(".vidplayer/b.mp4"));
        RecyclerView hidden = startPrivateVideos().findViewById(R.id.privaterecyclerview);
        List<String> rows = rows(hidden);
        // Sorted, because the private list's order is not part of what is checked.
        Collections.sort(rows);
        assertEquals(Arrays.asList("a.mp4 | 2.00 kb", "b.mp4 | 2.00 kb | 00:01:02"), rows);
        menu(hidden, "a.mp4", R.id.hideVideo, BUTTON_POSITIVE);
        assertTrue(new File(file("DCIM/a.mp4")).exists());
        assertFalse(new File(file(".vidplayer/a.mp4")).exists());
    }

    @Test
    public void privateVideosShareShowDetailsAndDeleteWithAReload() throws Exception {
        File c = video(".vidplayer/c clip.mp4");
        metadata(c);
        metadata(video(".vidplayer/d.mp4"));
        HiddenVideoActivity activity = startPrivateVideos();
        RecyclerView list = activity.findViewById(R.id.privaterecyclerview);
        menu(list, "c clip.mp4", R.id.shareVideo, 0);
        assertEquals(uri(c), shared(activity, "video/*"));
        menu(list, "c clip.mp4", R.id.videoDetail, 0);
        List<String> details = dialogTexts();
        // subList(1, 6) skips the dialog title and the Date line.
        assertEquals(Arrays.asList("Name : c clip.mp4", "Path : " + c.getPath(), "Duration : 00:01:02", "Size : 2.00 kb",
                "Resolution :640*480"), details.subList(1, 6));

        menu(list, "c clip.mp4", R.id.deleteVideo, BUTTON_POSITIVE);
        assertFalse(c.exists());
        // The delete reloads the private list, leaving only d.mp4.
        assertEquals(Arrays.asList("d.mp4 | 2.00 kb | 00:01:02"), rows(list));
    }
}
