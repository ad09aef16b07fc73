/*
 * Share sheet for a movie or an image. onCreate reads the intent extras, builds the share link and
 * text, and reads a share type from global config; every button then goes through onClick. When an
 * image path was passed, the six platform buttons hand the image to DialogQrcode and close at
 * once. Otherwise a share type of 0 shares text through ShareProxyUtils, and any other type opens
 * the QR-code screen. Buttons that start a share set the static shareDone flag and shareStarted,
 * so the next onResume closes the sheet, and callers read the outcome later through
 * consumeShareDone.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvivo.anim.AnimUtils;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.ConfigShareSetting;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.JumpCenter;
import com.galvivo.utils.ShareProxyUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.DialogQrcode;
import com.galvivo.views.widgets.CommonToast;

public class ActivityShare extends Activity
		implements View.OnClickListener {

	private ViewHolder viewHolder;

	/**
	 * Static so the result outlives the activity: onCreate clears it, markShared sets it, and
	 * consumeShareDone reads and clears it.
	 */
	private static boolean shareDone = false;
	private String imgPath;
	private String movieName;
	private int movieId;
	private String shareUrl;
	private String shareCode = null;
	/**
	 * Stays 0 when the config entry is absent. A value of 0 shares text directly; any other value
	 * routes platforms through the QR-code screen.
	 */
	private int shareType = 0;

	private long waitMillis = 1000 * 8;
	/**
	 * Set by markShared; tells onResume that the user is coming back from a share rather than
	 * first opening the sheet.
	 */
	private boolean shareStarted = false;
	/**
	 * True only while a QR-code screen launched by showQrcode is open; onClick resets it before
	 * each tap.
	 */
	private boolean waitingForResult = false;

	/**
	 * Target passed to DialogQrcode to pick the platform for an image or QR-code share.
	 */
	public enum ShareWay{
		WECHAT_FRIEND,
		WECHAT,
		QQ,
		QQ_ZONE,
		SINE_FRIEND,
		SINE,
		MORE
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset on each launch so a result from an earlier sheet is not reported again.
		shareDone = false;
		setContentView(R.layout.activity_share);
		setFullScreenLayout();
		viewHolder = new ViewHolder(this);
		viewHolder.closeButton.setOnClickListener(this);
		viewHolder.wechatButton.setOnClickListener(this);
		viewHolder.wechatCircleButton.setOnClickListener(this);
		viewHolder.qqButton.setOnClickListener(this);
		viewHolder.qzoneButton.setOnClickListener(this);
		viewHolder.sinaButton.setOnClickListener(this);
		viewHolder.qrcodeButton.setOnClickListener(this);
		viewHolder.linkButton.setOnClickListener(this);
		viewHolder.moreButton.setOnClickListener(this);
		viewHolder.rootLayout.setOnClickListener(this);
		waitingForResult = false;
		movieName = getIntent().getStringExtra("movieName");
		movieId = getIntent().getIntExtra("movieId", -1);
		imgPath = getIntent().getStringExtra("imgPath");
		// The link is built from movieId, which is -1 for startShare and for image shares; the
		// text wraps that link with the movie name.
		shareCode = BirdFormatUtils.buildShareLink(movieId);
		shareUrl = BirdFormatUtils.buildShareText(shareCode, movieName);
		ConfigShareSetting shareSetting = (ConfigShareSetting)GlobalConfig.getInstance().getConfig(
				"config.share.setting", ConfigShareSetting.class, null);
		if(shareSetting != null)
			shareType = shareSetting.getType();
	}

	private void setFullScreenLayout(){
		Window window = getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onClick(View view) {
		AnimUtils.pressBounce(view);
		waitingForResult = false;

		// finish() does not return, so the checks below still run, but the close and root ids
		// match none of them.
		if(view.getId() == R.id.iv_close)
			finish();
		else if(view.getId() == R.id.layout_root)
			finish();
		else
			TaskHelper.getInstance().runTask(TaskHelper.TaskType.SHARE);

		// Image shares end here. The QR-code and link buttons are not handled there, so they fall
		// through even when an image was passed.
		if(showQrcodeDialog(view))
			return;

		//微信
		if(view.getId() == R.id.iv_wechat){
			if(shareType == 0)
				ShareProxyUtils.getInstance(this).shareToPlatformTwo(shareUrl);
			else
				showQrcode(this, movieId, ShareWay.WECHAT_FRIEND);
			markShared();
		}
		//朋友圈
		if(view.getId() == R.id.iv_wechat_circle){
			showQrcode(this, movieId, ShareWay.WECHAT);
			markShared();
		}
		//QQ
		if(view.getId() == R.id.iv_qq){
			if(shareType == 0)
				ShareProxyUtils.getInstance(this).shareText(shareUrl);
			else
				showQrcode(this, movieId, ShareWay.QQ);
			markShared();
		}
		//QQ空间
		if(view.getId() == R.id.iv_qzone){
			if(shareType == 0)
				ShareProxyUtils.getInstance(this).shareToPlatformOne(shareUrl);
			else
				showQrcode(this, movieId, ShareWay.QQ_ZONE);
			markShared();
		}
		//新浪
		if(view.getId() == R.id.iv_sina) {
			showQrcode(this, movieId, ShareWay.SINE);
			markShared();
		}
		//更多
		if(view.getId() == R.id.iv_more){
			if(shareType == 0)
				ShareProxyUtils.getInstance(this).shareToPlatformThree(shareUrl);
			else showQrcode(this, movieId, ShareWay.MORE);
			markShared();
		}
		//二维码
		if(view.getId() == R.id.iv_qrcode){
			// Marks the share before launching, and always uses the WECHAT target.
			markShared();
			showQrcode(this, movieId, ShareWay.WECHAT);
		}
		//复制链接
		if(view.getId() == R.id.iv_link)
			ShareProxyUtils.getInstance(this).convertUrl(shareUrl,
					url -> copyToClipboard(url));
	}

	private void copyToClipboard(String url){
		CommonUtils.copyToClipboard(getBaseContext(), url);
		CommonToast.showToast("已复制分享内容到剪贴板！");
		finish();
	}

	/**
	 * Returns true when an image path exists and the view is one of the six platform buttons,
	 * after sending the image to DialogQrcode and finishing. Returns false otherwise so onClick
	 * carries on.
	 */
	private boolean showQrcodeDialog(View view){
		if(TextUtils.isEmpty(imgPath))
			return false;
		//微信
		if(view.getId() == R.id.iv_wechat){
			DialogQrcode.shareQrcode(ShareWay.WECHAT_FRIEND, shareUrl, imgPath);
			finish();
			return true;
		}
		//朋友圈
		if(view.getId() == R.id.iv_wechat_circle){
			DialogQrcode.shareQrcode(ShareWay.WECHAT, shareUrl, imgPath);
			finish();
			return true;
		}
		//QQ
		if(view.getId() == R.id.iv_qq){
			DialogQrcode.shareQrcode(ShareWay.QQ, shareUrl, imgPath);
			finish();
			return true;
		}
		//QQ空间
		if(view.getId() == R.id.iv_qzone){
			DialogQrcode.shareQrcode(ShareWay.QQ_ZONE, shareUrl, imgPath);
			finish();
			return true;
		}
		//新浪
		if(view.getId() == R.id.iv_sina) {
			DialogQrcode.shareQrcode(ShareWay.SINE, shareUrl, imgPath);
			finish();
			return true;
		}
		//更多
		if(view.getId() == R.id.iv_more){
			DialogQrcode.shareQrcode(ShareWay.MORE, shareUrl, imgPath);
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Flags that onResume must take the result from DialogQrcode.consumeShareFlag.
	 */
	private void showQrcode(Activity activity, int movId, ShareWay way){
		waitingForResult = true;
		DialogQrcode.launch(activity, movId, way);
	}

	private void markShared() {
		shareDone = true;
		this.shareStarted = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on first start, where shareStarted is still false. On return from a
		// share, shareDone is replaced by the QR screen's flag if that screen was used, and the
		// sheet closes. Clearing shareStarted keeps a later resume from acting again.
		if(shareStarted) {
			if(waitingForResult)
				shareDone = DialogQrcode.consumeShareFlag();
			finish();
		}
		shareStarted = false;
	}

	@Override
	public void finish() {
		super.finish();
		// Zero resources turn off the exit animation on every close path.
		overridePendingTransition(0, 0);
	}

	/**
	 * Read-and-clear: returns the flag once and resets it, so a second call returns false until
	 * another share is made.
	 */
	public static boolean consumeShareDone(){
		boolean b = shareDone;
		shareDone = false;
		return b;
	}

	public static void startShare(Context context){
		startShareMovie(context, null, -1);
	}

	public static void startShareImage(Context context, String imgPath){
		// Logged-out users are sent to login and no sheet opens; startShareMovie does the same.
		if(!UserProvider.getInstance().isLogin()) {
			JumpCenter.jumpToLogin(context);
			return;
		}

		Intent intent = new Intent(context, ActivityShare.class);
		intent.putExtra("imgPath", imgPath);
		IntentUtils.startActivity(context, intent);
	}

	public static void startShareMovie(Context context, String movieName, int moveId){
		if(!UserProvider.getInstance().isLogin()) {
			JumpCenter.jumpToLogin(context);
			return;
		}
		Intent intent = new Intent(context, ActivityShare.class);
		intent.putExtra("movieName", movieName);
		intent.putExtra("movieId", moveId);
		IntentUtils.startActivity(context, intent);
	}

	static class ViewHolder {
		ImageView closeButton;
		ImageView wechatButton;
		ImageView wechatCircleButton;
		ImageView qqButton;
		ImageView qzoneButton;
		ImageView sinaButton;
		LinearLayout lineLayout;
		ImageView qrcodeButton;
		ImageView linkButton;
		ImageView moreButton;
		RelativeLayout rootLayout;
		ViewHolder(Activity target) {
			closeButton = target.findViewById(R.id.iv_close);
			wechatButton = target.findViewById(R.id.iv_wechat);
			wechatCircleButton = target.findViewById(R.id.iv_wechat_circle);
			qqButton = target.findViewById(R.id.iv_qq);
			qzoneButton = target.findViewById(R.id.iv_qzone);
			sinaButton = target.findViewById(R.id.iv_sina);
			lineLayout = target.findViewById(R.id.layout_line_1);
			qrcodeButton = target.findViewById(R.id.iv_qrcode);
			linkButton = target.findViewById(R.id.iv_link);
			moreButton = target.findViewById(R.id.iv_more);
			rootLayout = target.findViewById(R.id.layout_root);
		}
	}
}
