/*
 * Lists the share targets in a vertical RecyclerView over the blurred screen. The BlurPopupDialog
 * constructor has already set the layout, so onCreate only wires the close button and hands the
 * stored names to a SocialMediaRecyclerAdapter.
 */
package com.renmelix.diary.customComponents;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renmelix.diary.adapters.SocialMediaRecyclerAdapter;
import com.renmelix.diary.secretdiary.R;

import java.util.ArrayList;

/**
 * The share targets in a list, for shareScreenType "3". A tap on a target shares through the
 * ShareActivity that opened the popup; the close button dismisses it.
 */
public class SharePopupDialog extends BlurPopupDialog {
    private Activity mActivity;
    /**
     * Kept by reference and passed on as is; the adapter reads it at each bind.
     */
    private ArrayList<String> mSocialMedias;

    public SharePopupDialog(Activity context, int defStyle, float blurRadius, ArrayList<String> socialMedias) {
        super(context, defStyle, blurRadius);
        mActivity = context;
        mSocialMedias = socialMedias;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter casts this activity to ShareActivity when a tile is tapped, so the dialog
        // must be built with one.
        recyclerView.setAdapter(new SocialMediaRecyclerAdapter(mActivity, mSocialMedias));
    }
}
