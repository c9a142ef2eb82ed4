package com.renmelix.diary.adapters;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmelix.diary.activity.ShareActivity;
import com.renmelix.diary.secretdiary.R;
import com.renmelix.diary.utils.Constants;

import java.util.List;

/**
 * A tile per share target. A target is an app's package name, shown with that app's icon and label
 * when it is installed and with a plain app icon and the package name when it is not, or one of the
 * names "Gallery" (save the card) and "system_share" (the system chooser). A tap hands the name to
 * the ShareActivity that owns the list.
 */
public class SocialMediaRecyclerAdapter extends RecyclerView.Adapter<SocialMediaRecyclerAdapter.SocialMediaViewHolder> {
    private final Activity mActivity;
    private final List<String> mSocialMedias;

    public SocialMediaRecyclerAdapter(Activity activity, List<String> socialMedias) {
        mActivity = activity;
        mSocialMedias = socialMedias;
    }

    static class SocialMediaViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtName;

        SocialMediaViewHolder(View view) {
            super(view);
            imgIcon = view.findViewById(R.id.imgSocialMediaIcon);
            txtName = view.findViewById(R.id.txtSocialMediaName);
        }
    }

    @Override
    public SocialMediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_media, parent, false);
        SocialMediaViewHolder holder = new SocialMediaViewHolder(v);
        holder.txtName.setTypeface(Constants.getInstance().getFont2Regular());
        holder.txtName.setTextColor(mActivity.getResources().getColor(R.color.share_title));
        return holder;
    }

    @Override
    public void onBindViewHolder(SocialMediaViewHolder holder, int position) {
        final String name = mSocialMedias.get(position);

        if (name.equalsIgnoreCase("Gallery")) {
            holder.imgIcon.setImageResource(android.R.drawable.ic_menu_gallery);
            holder.txtName.setText(R.string.share_target_gallery);
        } else if (name.equalsIgnoreCase("system_share")) {
            holder.imgIcon.setImageResource(android.R.drawable.ic_menu_share);
            holder.txtName.setText(R.string.share_target_more);
        } else {
            PackageManager pm = mActivity.getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(name, 0);
                holder.imgIcon.setImageDrawable(pm.getApplicationIcon(info));
                holder.txtName.setText(pm.getApplicationLabel(info));
            } catch (PackageManager.NameNotFoundException e) {
                // Not installed: the tile stays, and sharing to it says so.
                holder.imgIcon.setImageResource(android.R.drawable.sym_def_app_icon);
                holder.txtName.setText(name);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ShareActivity) mActivity).shareVia(name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSocialMedias.size();
    }
}
