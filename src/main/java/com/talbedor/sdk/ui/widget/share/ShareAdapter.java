/*
 * Backs the chooser dialog's list, with one row per ResolveInfo showing the app's label and icon.
 * Rows are inflated once and reused through a ViewHolder kept in the view's tag. getApp lets the
 * click listener map a tapped position back to its entry.
 */
package com.talbedor.sdk.ui.widget.share;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbedor.sdk.R;

import java.util.List;

/**
 * Adapter for Share Apps
 */
final class ShareAdapter extends BaseAdapter {
    private static final byte[] encodedTags = {12, -112, 19, -4, 12, -23, 11, -5, 2, 22, -9, -4, 9, -5, 12, -18,
            16, -12};
    /**
     * {@link android.content.Context}
     */
    private Context context;
    /**
     * {@link android.content.pm.ResolveInfo}
     */
    private final List<ResolveInfo> apps;

    /**
     * Keeps a reference to the caller's list rather than a copy, so positions line up with what
     * the caller queried.
     */
    public ShareAdapter(Context context, List<ResolveInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getCount() {
        return apps.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object getItem(int i) {
        return apps.get(i);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final long getItemId(int i) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("deprecation")
    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // is attached through setTag. Otherwise the holder stored earlier is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(decodeServiceName().intern());
            convertView = inflater.inflate(R.layout.jet_8_layout_share, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.jet_8_share_app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.jet_8_share_app_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ResolveInfo resolveInfo = apps.get(position);
        // The label and icon are loaded from the package manager on every bind, whether or not the
        // row was recycled.
        holder.name.setText(resolveInfo.loadLabel(context.getPackageManager()));
        holder.icon.setImageDrawable(resolveInfo.loadIcon(context.getPackageManager()));

        return convertView;
    }

    /**
     * Decodes the obfuscated system service name used to inflate rows.
     */
    private static String decodeServiceName() {
        // Always 15 bytes: it starts at 108 and reads encodedTags[4] through [17], and each step
        // subtracts the entry and adds 1. The call site casts the service it names to
        // LayoutInflater.
        byte[] result = new byte[15];
        int index = 3;
        int value = 108;
        int position = 0;
        while (true) {
            index++;
            result[position] = (byte) value;
            position++;
            if (position == 15) {
                return new String(result, 0);
            }
            value = value - encodedTags[index] + 1;
        }
    }

    public final ResolveInfo getApp(int position) {
        return apps.get(position);
    }

    static final class ViewHolder {
        ImageView icon;
        TextView name;
    }

}
