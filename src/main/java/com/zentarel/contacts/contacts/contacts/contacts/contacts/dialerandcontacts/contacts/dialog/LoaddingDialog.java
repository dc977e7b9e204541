/*
 * Shows a centered, untitled loading dialog with a title, a status text and a progress bar on a
 * 0–100 scale. The title and status strings are kept in fields so that setter calls made before
 * onCreate still appear once the views exist. setProgress has no such field and is dropped until
 * the bar has been created.
 */
package com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.contacts.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentarel.contacts.contacts.contacts.contacts.contacts.dialerandcontacts.R;

public class LoaddingDialog extends Dialog implements View.OnClickListener{

    private String title ="" ;
    private String loading = "LOADING..." ;

    public LoaddingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

    }


    private TextView tvTitle ;
    private TextView tvLoadding ;

    private ProgressBar progressBar ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loadding);
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER) ;



        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvLoadding = (TextView) findViewById(R.id.tv_loadding);
        progressBar = (ProgressBar) findViewById(R.id.progress_loadding);


        // Progress is on a 0–100 scale, so callers pass a percentage.
        progressBar.setMax(100);
        progressBar.setProgress(0);

        tvTitle.setText(title);
        tvLoadding.setText(loading);

    }

    /**
     * Before onCreate the bar is null and the value is discarded rather than stored.
     */
    public void setProgress(int progress){
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Keeps the value for onCreate and also updates the view immediately if it already exists.
     */
    public void  setTitle(String title){
        this.title = title ;
        if (tvTitle != null){
            tvTitle.setText(title);
        }
    }

    public void setTvLoadding(String loadding){
        this.loading = loadding;
        if (tvLoadding != null){
            tvLoadding.setText(loadding);
        }
    }

    /**
     * Any view given this listener cancels the dialog.
     */
    @Override
    public void onClick(View v) {

        cancel();
    }
}
