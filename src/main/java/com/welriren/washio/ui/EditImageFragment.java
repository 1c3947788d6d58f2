/*
 * Lets the user draw over a photo passed in the arguments and hands the result back to the
 * fragment that opened this one. The bitmap is read in onCreateView and set as the DrawView
 * background in onViewCreated; it is rotated first if it is wider than tall. Save exports the
 * drawing and passes it to the target fragment's onActivityResult only when that target is an
 * AddDamagedItemFragment, then goes back. Cancel goes back without a result. The draw button opens
 * a bottom sheet for picking one of three pen colors.
 */
package com.welriren.washio.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brademex.washiocore.utils.ImageUtils;
import com.welriren.washio.R;
import com.welriren.washio.paint.DrawView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class EditImageFragment extends BaseFragment {
    /**
     * Read from the IMAGE argument. It must be supplied, because onViewCreated reads its size
     * without a check.
     */
    private Bitmap image;
    private DrawView drawView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            image = bundle.getParcelable("IMAGE");
        }

        return inflater.inflate(R.layout.edit_image_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View btnClose = view.findViewById(R.id.cancel_button);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        View btnSave = view.findViewById(R.id.save_button);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bmp = drawView.exportBitmap();
                Fragment targetFragment = getTargetFragment();
                if (targetFragment instanceof AddDamagedItemFragment) {
                    Intent intent = new Intent();
                    // Uses the same IMAGE key the bitmap arrived under. The request code is the
                    // one the caller attached together with the target fragment.
                    intent.putExtra("IMAGE", bmp);
                    targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                }

                // Back runs on every save, so the screen closes even when no matching target
                // fragment receives the image.
                activity.onBackPressed();
            }
        });

        drawView = (DrawView) view.findViewById(R.id.dv_draw);
        // Starts with the same value that the red pen choice below passes.
        drawView.changeColor(5);

        // Landscape images are turned to portrait
        if (image.getWidth() > image.getHeight()) {
            image = ImageUtils.rotateBitmap(image, -90);
        }
        Drawable drawable= new BitmapDrawable(image);
        // setBackground exists only from API 16 on; older devices use the deprecated
        // setBackgroundDrawable instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            drawView.setBackground(drawable);
        else
            drawView.setBackgroundDrawable(drawable);

        final TextView drawButton = (TextView) view.findViewById(R.id.button_draw);
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap. Each pen button dismisses it, sets the pen
                // value and changes the draw button's top icon to that pen's color, so the button
                // shows the current pen.
                final DialogPlus dialog = DialogPlus.newDialog(activity)
                        .setContentHolder(new ViewHolder(R.layout.dialog_color_picker))
                        .setGravity(android.view.Gravity.BOTTOM)
                        .setCancelable(true)
                        .create();

                dialog.findViewById(R.id.pen_red).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        drawView.changeColor(5);
                        drawButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_draw_red, 0, 0);
                    }
                });

                dialog.findViewById(R.id.pen_black).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        drawView.changeColor(7);
                        drawButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_draw_black, 0, 0);
                    }
                });

                dialog.findViewById(R.id.pen_white).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        drawView.changeColor(0);
                        drawButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_draw_white, 0, 0);
                    }
                });

                dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        View undoButton = view.findViewById(R.id.button_undo);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.undoDrawStep();
            }
        });

        View clearButton = view.findViewById(R.id.button_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.clearPoints();
            }
        });
    }
}
