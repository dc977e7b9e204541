/*
 * Shows a full-screen preview of an incoming-call theme. The CallSource comes from the intent:
 * under "PREVIEW_CALLSOURCE_RAW" its video names a raw resource, and otherwise the one under
 * "PREVIEW_CALLSOURCE" supplies a video URI string. The video loops behind answer and reject
 * buttons that Glide loads, and the answer button starts shaking once its image is ready. An apply
 * button writes the theme name to preferences as "USE_COLOR_FLASH" and is hidden when that name is
 * already the stored one.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.model.CallSource;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilLog;
import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.utils.UtilShareFrefence;

public class PreviewActivity extends AppCompatActivity {

    private String TAG = PreviewActivity.class.getSimpleName();
    private UtilShareFrefence utilShareFrefence;
    private ImageView imvAnswer, imvReject;
    private ImageView imvProfile;
    private VideoView bgVideo;
    private TextView tvApply;
    private CallSource callSource;
    private int themeIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLog.log("PreviewActivity: onCreate");
        // requestWindowFeature has to come before setContentView; the framework throws if the
        // content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview_flash);
        utilShareFrefence = UtilShareFrefence.getInstance(this);
        initView();

    }

    private void applyThemeClicked(View view) {
        log("applyThemeClicked");
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    private void initView() {

        imvAnswer = findViewById(R.id.imv_answer);
        imvReject = findViewById(R.id.imv_reject);
        tvApply = findViewById(R.id.tv_apply);
        imvProfile = findViewById(R.id.imv_contact_profile);
        imvProfile.setImageResource(R.drawable.ic_profile_demo);
        bgVideo = findViewById(R.id.bg_video);
        // The video view is sized to the display's full pixel size so the background covers the
        // whole screen.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The cast requires the video view's parent to be a RelativeLayout; any other parent
        // throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgVideo.getLayoutParams();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels;
        bgVideo.setLayoutParams(params);
        // The launching intent must carry extras. The raw key is tried first and the plain key is
        // the fallback.
        callSource = (CallSource) getIntent().getExtras().getSerializable("PREVIEW_CALLSOURCE_RAW");

        if (callSource != null) {
            String path = "android.resource://" + getPackageName() + "/raw/" + callSource.getVideo();
            Uri uri = Uri.parse(path);
            bgVideo.setVideoURI(uri);
            log(path);
            bgVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Looping and start are set in onPrepared because the MediaPlayer is only
                    // ready at this point; playback begins as soon as preparation ends.
                    mediaPlayer.setLooping(true);
                    bgVideo.start();
                }
            });
        } else {
            // When the raw key is absent, this key must hold a CallSource, and its video is parsed
            // directly as a URI string.
            callSource = (CallSource) getIntent().getExtras().getSerializable("PREVIEW_CALLSOURCE");
            bgVideo.setVideoURI(Uri.parse(callSource.getVideo()));
            bgVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(true);
                    bgVideo.start();
                }
            });
        }
        setView();
        bgVideo.setFitsSystemWindows(true);
    }


    private void setView() {
        // The listener returns false in both callbacks, so Glide still sets the image itself.
        // startAnimation runs only on success, so a failed answer image never shakes.
        Glide.with(this).load(callSource.getBtnAccept()).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                startAnimation();
                return false;
            }
        }).into(imvAnswer);
        Glide.with(this).load(callSource.getBtnReject()).into(imvReject);

        String colorUsing = utilShareFrefence.getString("USE_COLOR_FLASH","");
        // Equal names mean the previewed theme is already applied, so the apply button is hidden.
        if (colorUsing.equals(callSource.getNameTheme())){
            tvApply.setVisibility(View.GONE);
        }else {
            tvApply.setVisibility(View.VISIBLE);
            tvApply.setText("Apply Theme");
        }

        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applying only stores the theme name in preferences; nothing else changes here.
                utilShareFrefence.putString("USE_COLOR_FLASH",callSource.getNameTheme());
                tvApply.setVisibility(View.GONE);
                Toast.makeText(PreviewActivity.this, "Complete cusess!", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void startAnimation() {
        // new Handler() binds to the calling thread's looper. Posting defers the animation to a
        // later message instead of starting it inside the Glide callback.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Animation animShake = AnimationUtils.loadAnimation(PreviewActivity.this, R.anim.shake2);
                // INFINITE repeat keeps the answer button shaking for as long as the view shows.
                animShake.setRepeatCount(Animation.INFINITE);
                imvAnswer.startAnimation(animShake);
            }
        });
    }


}
