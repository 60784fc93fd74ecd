/*
 * Shows the images chosen for a gallery, each with a delete button. A row loads a remote image
 * through AQuery when its image string is non-empty; otherwise it shows the record's local Uri.
 * Deleting asks for confirmation in a dialog built from the dialog_resend_email layout with its
 * texts replaced. Confirming hands the position back to AddGalleryImagesActivity.DeleteImage, so
 * the adapter's context must be that activity.
 */
package com.brilevik.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.brilevik.Activity.AddGalleryImagesActivity;
import com.brilevik.Model.GalleryImages;
import com.brilevik.R;
import com.brilevik.Utility.Utility;

import java.util.ArrayList;

public class GalleryImagesAdapter extends RecyclerView.Adapter<GalleryImagesAdapter.ViewHolder> {
    private ArrayList<GalleryImages> ImagesList;
    private AQuery aq;
    private Context appContext;
    /**
     * Holds the most recent confirmation dialog; its button listeners dismiss it through this
     * field.
     */
    private AlertDialog dialogConform;

    public GalleryImagesAdapter(Context appCon, ArrayList<GalleryImages> list) {
        ImagesList = list;
        appContext = appCon;
        aq = new AQuery(appContext);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gallery_images, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        GalleryImages galleryImages = ImagesList.get(position);
        // Remote images are cached in memory and on disk at a target width of 200, with the
        // launcher icon as the fallback.
        if (galleryImages.getImages().length() > 0) {
            aq.id(holder.imvMain).image(galleryImages.getImages(), true, true, 200, R.mipmap.launcher_icon);
        } else {
            holder.imvMain.setImageURI(galleryImages.getUri());
        }

        // The position captured at bind time is passed unchanged to the delete dialog.
        holder.imvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteImageDialog(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return ImagesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imvMain, imvDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imvMain = itemView.findViewById(R.id.imvMain);
            imvDelete = itemView.findViewById(R.id.imvDelete);
        }
    }

    /**
     * Builds and shows a dialog confirming deletion of the image at the given position. The
     * resend-email layout is reused, so its title, message, action text, colors and backgrounds
     * are replaced before the dialog is shown.
     */
    private void DeleteImageDialog(final int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view1 = inflater.inflate(R.layout.dialog_resend_email, null);
        builder.setView(view1);
        ((TextView) view1.findViewById(R.id.txtAlert)).setText(com.brilevik.R.string.txt_delete_image);
        ((TextView) view1.findViewById(R.id.txtmsg)).setText(com.brilevik.R.string.txt_delete_image_msg);
        ((TextView) view1.findViewById(R.id.txtResend)).setText(com.brilevik.R.string.txt_delete);
        ((LinearLayout) view1.findViewById(R.id.layLinBack)).setBackgroundResource(com.brilevik.R.drawable.popup_small_other);
        ((TextView) view1.findViewById(R.id.txtAlert)).setTextColor(appContext.getResources().getColor(com.brilevik.R.color.app_blue));
        Utility.ChangeImageViewColor(appContext, (ImageView) view1.findViewById(R.id.imvCancel), com.brilevik.R.color.bottom_icon_color_other);
        ((TextView) view1.findViewById(R.id.txtResend)).setBackgroundResource(com.brilevik.R.drawable.rounded_all_blue);
        dialogConform = builder.create();
        // Window setup happens before show(), which is when the dialog installs its content;
        // requesting the no-title feature afterwards would fail.
        dialogConform.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConform.setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own popup drawable form the visible
        // shape.
        dialogConform.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogConform.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // The button lookups that follow go through the dialog after show(), once its content view
        // is installed.
        dialogConform.show();

        ((ImageView) dialogConform.findViewById(R.id.imvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConform.dismiss();
            }
        });

        ((TextView) dialogConform.findViewById(R.id.txtResend)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then asks the activity to delete; the cast throws
                // ClassCastException unless the context is AddGalleryImagesActivity.
                dialogConform.dismiss();
                ((AddGalleryImagesActivity) appContext).DeleteImage(position);
            }
        });
    }

}
