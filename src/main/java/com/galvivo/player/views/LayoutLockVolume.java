/*
 * Holds a lock button and a mute button over the player and reports their taps through
 * OnViewClickListener. Tapping the lock toggles its selected state, and setLocked then makes this
 * whole layout clickable. Any tap on the layout then brings both buttons back and, while locked,
 * hideHandler hides them again after three seconds. Visibility changes requested from outside are
 * animated through PlayerAnimHelper, and in landscape a request to show the lock button is
 * dropped.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.base.BaseLayout;
import com.galvivo.player.PlayerAnimHelper;
import com.galvivo.player.R;

public class LayoutLockVolume extends BaseLayout implements View.OnClickListener
{
    public LayoutLockVolume(Context context)
    {
        super(context);
    }

    public LayoutLockVolume(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LayoutLockVolume(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onViewInflated(View view)
    {
        this.lockButton = findViewById(R.id.image_btn_lock);
        this.volumeButton = findViewById(R.id.image_btn_volume);

        lockButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The selected flag is the lock state, and it is flipped before setLocked so the
                // icon and click capture follow the new value.
                lockButton.setSelected(!lockButton.isSelected());
                setLocked(lockButton.isSelected());

                if (listener != null) listener.onVolumeClick(v, lockButton.isSelected());
            }
        });
        volumeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Selected means muted; the icon is switched from the new flag.
                volumeButton.setSelected(!volumeButton.isSelected());
                setVolumeMuted(volumeButton.isSelected());
                if (listener != null) listener.onLockClick(v, !volumeButton.isSelected());
            }
        });
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.layout_locked_volume;
    }

    public void setLocked(boolean isLocked)
    {
        if (lockButton == null) return;

        // While locked, the layout itself takes taps, so taps on its empty areas reach onClick.
        // Unlocking removes the listener and the click capture.
        setOnClickListener(isLocked ? this : null);
        setClickable(isLocked);
        lockButton.setImageResource(isLocked ? R.mipmap.play_lock : R.mipmap.play_unlock);
    }

    public void setVolumeMuted(boolean isMuted)
    {
        if (volumeButton == null) return;
        volumeButton.setImageResource(isMuted ? R.mipmap.play_volume_off : R.mipmap.play_volume_on);
    }

    private void init()
    {
        if (lockButton == null) return;
        lockButton.setVisibility(View.VISIBLE);
        // While unlocked nothing is scheduled, so the buttons stay shown. While locked, any
        // pending hide is dropped and the 3000 ms countdown restarts from this tap.
        if (!lockButton.isSelected()) return;
        hideHandler.removeMessages(1);
        hideHandler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public void onClick(View v)
    {
        // Sets visibility directly, without the animation or the landscape check that
        // setLockBtnVisibility applies.
        lockButton.setVisibility(View.VISIBLE);
        volumeButton.setVisibility(View.VISIBLE);
        init();
    }

    public void setLockBtnVisibility(int visibility)
    {
        // In landscape a request to show the lock button is ignored, but a request to hide it
        // still passes.
        if (!isPortrait && visibility == View.VISIBLE) return;

        // An unchanged visibility is skipped, so the animation is not replayed.
        if (lockButton != null && visibility != lockButton.getVisibility())
            PlayerAnimHelper.animateVisibility(lockButton, visibility == View.VISIBLE);

    }

    public void setVolumeBtnVisibility(int visibility)
    {
        if (volumeButton != null && visibility != volumeButton.getVisibility())
            PlayerAnimHelper.animateVisibility(volumeButton, visibility == View.VISIBLE);
    }

    public void setLockEnable(boolean lockEnable)
    {
        // Changes only the selected flag; the icon and click capture stay as they are until
        // setLocked runs.
        this.lockButton.setSelected(lockEnable);
    }

    private boolean isPortrait = true;

    public void setOrientation(int orientation)
    {
        // Orientation 0 counts as portrait. Any other value hides the lock button, and later
        // requests to show it are ignored until portrait returns.
        isPortrait = (orientation == 0);
        setLockBtnVisibility(isPortrait ? View.VISIBLE : View.GONE);
    }

    private OnViewClickListener listener;

    public void setOnViewClickListener(OnViewClickListener listener)
    {
        this.listener = listener;
    }

    public ImageView lockButton;
    private ImageView volumeButton;
    // Handler---------------------------------------------------------------------
    private Handler hideHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Any message hides both buttons with animation; only message 1 is ever sent, and it
            // comes from init.
            setLockBtnVisibility(View.GONE);
            setVolumeBtnVisibility(View.GONE);
        }
    };

    // 回调接口---------------------------------------------------------------------
    public interface OnViewClickListener
    {
        void onLockClick(View view, boolean isLock);

        void onVolumeClick(View v, boolean isMuted);
    }
}
