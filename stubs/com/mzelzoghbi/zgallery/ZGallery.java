// Stand-in for the ZGallery image gallery, which no registry here serves: it shows the given images full screen
// in a dialog, under a bar with the title.
package com.mzelzoghbi.zgallery;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mzelzoghbi.zgallery.entities.ZColor;

import java.util.ArrayList;

public class ZGallery {

    private final Activity activity;
    private final ArrayList<String> images;
    private ZColor titleColor = ZColor.WHITE;
    private ZColor backgroundColor = ZColor.BLACK;
    private int toolbarColorResId = android.R.color.black;
    private String title = "";

    private ZGallery(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        this.images = images;
    }

    public static ZGallery with(Activity activity, ArrayList<String> images) {
        return new ZGallery(activity, images);
    }

    public ZGallery setToolbarTitleColor(ZColor color) {
        titleColor = color;
        return this;
    }

    public ZGallery setGalleryBackgroundColor(ZColor color) {
        backgroundColor = color;
        return this;
    }

    public ZGallery setToolbarColorResId(int resId) {
        toolbarColorResId = resId;
        return this;
    }

    public ZGallery setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The library's show starts a gallery activity of its own; this stub instead opens a
     * full-screen dialog over the given activity, with every image stacked at once under the title
     * bar.
     */
    public void show() {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(backgroundColor.color);
        TextView bar = new TextView(activity);
        bar.setText(title);
        bar.setTextColor(titleColor.color);
        bar.setBackgroundColor(activity.getResources().getColor(toolbarColorResId));
        bar.setMinHeight((int) (48 * activity.getResources().getDisplayMetrics().density));
        page.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (String image : images) {
            SimpleDraweeView view = new SimpleDraweeView(activity);
            view.setImageURI(image);
            page.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(page);
        dialog.show();
    }
}
