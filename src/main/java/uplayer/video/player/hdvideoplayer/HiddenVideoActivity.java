/*
 * Lists the videos kept in a hidden folder on external storage and lets the user select them for
 * unhiding. LoadVideosTask scans that folder off the main thread and reads each file's duration.
 * Back on the main thread it either fills the RecyclerView through VideoAdapter or shows the empty
 * layout. Two static handlers let other code drive this screen: resetHandler hides the selection
 * buttons and reloads the list, and refreshHandler shows or hides them from the size of
 * MyApplication.selectedVideos. Select-all reaches the adapter through VideoAdapter.handler.
 */
package uplayer.video.player.hdvideoplayer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import uplayer.video.player.hdvideoplayer.adapters.VideoAdapter;
import uplayer.video.player.hdvideoplayer.models.VideoItem;

public class HiddenVideoActivity extends AppCompatActivity {
	ArrayList<VideoItem> hiddenVideos;
	VideoAdapter videoAdapter;
	RecyclerView recyclerView;
	ImageView unhideButton;
	ImageView selectAllButton;
	boolean allSelected = false;
	private ProgressDialog loadingDialog;
	private LinearLayout emptyLayout;
	/**
	 * Static so code outside this activity can post to them; each onCreate replaces both with
	 * handlers bound to the newest instance's views.
	 */
	public static Handler resetHandler;
	public static Handler refreshHandler;
	public AdView bannerAd;
	
	/**
	 * Width in dp is pixels divided by density; e.g. 720 px at density 2.0 gives 360.
	 */
	private AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		int adWidth = (int) (widthPixels / density);
		
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	
	private void loadBannerAd() {
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice("YOUR_TEST_DEVICE_ID");
		AdRequest adRequest = builder.build();
		
		AdSize adSize = getAdSize();
		bannerAd.setAdSize(adSize);
		bannerAd.loadAd(adRequest);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hidden_video);
		if (SplashActivity.interstitialAd != null) {
			SplashActivity.interstitialAd.show(this);
		}
		
		RelativeLayout adViewLayout = findViewById(R.id.adViewLayout);
		bannerAd = new AdView(this);
		bannerAd.setAdUnitId(getString(R.string.banner));
		adViewLayout.addView(bannerAd);
		loadBannerAd();
		
		findViewById(R.id.backArrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// The views this callback touches are looked up further down, but it only reads them when
		// a queued message is handled, after onCreate has assigned them. It resets the select-all
		// icon before reloading so the icon matches an empty selection.
		resetHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				selectAllButton.setVisibility(View.GONE);
				unhideButton.setVisibility(View.GONE);
				selectAllButton.setImageResource(R.drawable.ic_unselectall);
				new LoadVideosTask().execute();
				return false;
			}
		});
		
		selectAllButton = (ImageView) findViewById(R.id.selectall);
		unhideButton = (ImageView) findViewById(R.id.unhideSelectedVideo);
		emptyLayout = (LinearLayout) findViewById(R.id.privatenovideolayout);
		recyclerView = (RecyclerView) findViewById(R.id.privaterecyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The first load runs as soon as the views exist; the task shows a blocking progress
		// dialog until the scan finishes.
		new LoadVideosTask().execute();
		
		refreshHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				// The buttons appear once a single video is selected and hide, with the icon
				// reset, when the selection is empty again.
				if (MyApplication.selectedVideos.size() != 0) {
					selectAllButton.setVisibility(View.VISIBLE);
					unhideButton.setVisibility(View.VISIBLE);
				} else {
					selectAllButton.setVisibility(View.GONE);
					unhideButton.setVisibility(View.GONE);
					selectAllButton.setImageResource(R.drawable.ic_unselectall);
				}
				return false;
			}
		});
		
		unhideButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AlertDialog.Builder commentDialog = new AlertDialog.Builder(HiddenVideoActivity.this).setTitle("Confirmation").setMessage("Do you want to Unhide the video?").setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setNegativeButton("Cancel", null);
				commentDialog.create().show();
			}
		});
		
		selectAllButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// allSelected flips on each tap; selecting sends what = 100 to the adapter, while
				// clearing sends a fresh Message whose what is left at 0.
				if (!allSelected) {
					selectAllButton.setImageResource(R.drawable.ic_selectall);
					allSelected = true;
					Message msg = new Message();
					msg.what = 100;
					VideoAdapter.handler.sendMessage(msg);
					
				} else {
					selectAllButton.setImageResource(R.drawable.ic_unselectall);
					allSelected = false;
					Message msg = new Message();
					VideoAdapter.handler.sendMessage(msg);
					
				}
			}
		});
		
	}
	
	/**
	 * Field initializers run when the activity object is built, so the path is ready before
	 * onCreate starts the first load even though it is declared further down.
	 */
	private String hiddenDirPath = Environment.getExternalStorageDirectory() + "/.vidplayer/";
	
	
	/**
	 * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker; the
	 * result string is always null, and the list travels through the hiddenVideos field.
	 */
	private class LoadVideosTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			// A new list on each run, so a reload never shows entries from an earlier scan.
			hiddenVideos = new ArrayList<>();
			try {
				File directory = new File(hiddenDirPath);
				// listFiles gives null when the folder does not exist; the length check then
				// throws, the outer catch logs it, and the list stays empty, so the empty layout
				// is shown.
				File[] files = directory.listFiles();
				if (files.length > 0) {
					for (File file : files) {
						if (file.exists()) {
							// A file whose duration can't be read is listed without one.
							String timeInMilliseconds = "";
							MediaMetadataRetriever retriever = new MediaMetadataRetriever();
							try {
								retriever.setDataSource(HiddenVideoActivity.this, Uri.fromFile(file));
								timeInMilliseconds = String.valueOf(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// Released in finally so the retriever is freed whether or not the
								// metadata could be read.
								retriever.release();
							}
							VideoItem video = new VideoItem();
							video.setName(file.getName());
							video.setPath(file.getAbsolutePath());
							video.setSize(String.valueOf(file.length()));
							video.setDuration(timeInMilliseconds);
							video.setType(1);
							hiddenVideos.add(video);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			
			return null;
		}
		
		
		@Override
		protected void onPostExecute(String res) {
			// The dialog is only touched while the activity is not finishing.
			if (loadingDialog != null && !(HiddenVideoActivity.this.isFinishing())) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			if (hiddenVideos.size() > 0) {
				emptyLayout.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				videoAdapter = new VideoAdapter(HiddenVideoActivity.this, hiddenVideos, emptyLayout);
				recyclerView.setAdapter(videoAdapter);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			// A new non-cancelable dialog on each load, so the user cannot interact until the scan
			// ends.
			loadingDialog = new ProgressDialog(HiddenVideoActivity.this);
			loadingDialog.setMessage("Loading...");
			loadingDialog.setCancelable(false);
			if (!(HiddenVideoActivity.this.isFinishing()) && loadingDialog != null) {
				loadingDialog.show();
			}
		}
	}
	
}
