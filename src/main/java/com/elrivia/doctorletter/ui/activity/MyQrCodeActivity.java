/*
 * Shows my profile and a QR code of DeepLinkHandler.API_BASE_URL plus my account name, the same
 * form AddFriendActivity reads from its data URI. All shown data comes from the cached login
 * record. encode() turns the text into a bitmap pixel by pixel.
 */
package com.elrivia.doctorletter.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.parse.LoginRaw;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.view.TitleView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import app.messagetip.UserCache;
import app.util.AvatarLoader;
import app.util.DensityUtils;
import deeplink.DeepLinkHandler;

/**
 * My QR code: the deep link to my account name, which others scan to add me, with my name and
 * avatar.
 */
public class MyQrCodeActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code);
        ((TitleView) findViewById(R.id.my_qr_code_activity_title_view)).setBackCallback(this::finish);
        // The record is read once. The QR text, base URL plus account name, is drawn 240 dp
        // square, converted to pixels.
        LoginRaw me = UserCache.getLoginRaw();
        AvatarLoader.loadHead(this, (ImageView) findViewById(R.id.my_qr_code_activity_avatar_iv), me.getAvatar());
        ((TextView) findViewById(R.id.my_qr_code_activity_name_tv)).setText(me.getNickname());
        ((TextView) findViewById(R.id.my_qr_code_activity_account_tv)).setText(getString(R.string.account_is, me.uniquename));
        ((ImageView) findViewById(R.id.my_qr_code_activity_code_iv))
                .setImageBitmap(encode(DeepLinkHandler.API_BASE_URL + me.uniquename, DensityUtils.dpToPx(240)));
    }

    /** The text as a black on white QR code, size pixels square. */
    private static Bitmap encode(String text, int size) {
        try {
            // The matrix is at least size by size, and the loops read only that square.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            // Row-major layout: pixel (x, y) sits at y*size+x, so with a size of 480, (3, 2) is
            // index 963.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            // Returning null leaves the ImageView without an image.
            return null;
        }
    }
}
