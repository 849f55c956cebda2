package com.elrivia.doctorletter.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.af_2;
import android.support.annotation.ag_2;
import android.support.annotation.aj_2;
import android.support.annotation.j_2;
import android.support.annotation.p_2;

import cc.m_2;

import com.bumptech.glide.n_2;

import java.io.File;
import java.net.URL;

public class GlideRequests extends n_2 {

    public GlideRequests(@af_2 com.bumptech.glide.f_2 glide,
                            @af_2 cc.h_2 requestTracker,
                            @af_2 m_2 lifecycle,
                            @af_2 Context context) {
        super(glide, requestTracker, lifecycle, context);
    }

    @af_2
    @j_2
    public <ResourceType> TypedRequestBuilder<ResourceType> asResource(@af_2 Class<ResourceType> resourceClass) {
        return new com.elrivia.doctorletter.app.TypedRequestBuilder<>(a, this, resourceClass, b);
    }

    @af_2
    @j_2
    public TypedRequestBuilder<Drawable> buildBitmapRequest(@ag_2  Bitmap bitmap) {
        return (TypedRequestBuilder<Drawable>) super.b(bitmap);
    }

    @af_2
    @j_2
    public TypedRequestBuilder<Drawable> buildDrawableRequest(@ag_2 Drawable drawable) {
        return (TypedRequestBuilder<Drawable>) super.b(drawable);
    }

    @af_2
    @j_2
    public TypedRequestBuilder<Drawable> buildUriRequest(@ag_2  Uri uri) {
        return (TypedRequestBuilder<Drawable>) super.b(uri);
    }

    @af_2
    @j_2
    public TypedRequestBuilder<Drawable> buildFileRequest(@ag_2 File file) {
        return (TypedRequestBuilder<Drawable>) super.b(file);
    }

    @af_2
    @j_2
    public TypedRequestBuilder<Drawable> buildResourceIdRequest(@ag_2 @aj_2 @p_2 Integer resourceId) {
        return (TypedRequestBuilder<Drawable>) super.b(resourceId);
    }

    @af_2
    @j_2
    public TypedRequestBuilder<Drawable> buildStringRequest(@ag_2 String string) {
        return (TypedRequestBuilder<Drawable>) super.b(string);
    }

    @Deprecated
    @j_2
    public TypedRequestBuilder<Drawable> buildUrlRequest(@ag_2 URL url) {
        return (TypedRequestBuilder<Drawable>) super.b(url);
    }

    @af_2
    @j_2
    public TypedRequestBuilder<Drawable> buildBytesRequest(@ag_2 byte[] bytes) {
        return (TypedRequestBuilder<Drawable>) super.b(bytes);
    }

    @af_2
    @j_2
    public TypedRequestBuilder<Drawable> buildObjectRequest(@ag_2 Object model) {
        return (TypedRequestBuilder<Drawable>) super.b(model);
    }

    @af_2
    public GlideRequests applyOptions(@af_2 cf.g_2 options) {
        return (GlideRequests) super.b(options);
    }

    @af_2
    @j_2
    public TypedRequestBuilder<File> downloadOnlyFile(@ag_2 Object model) {
        return (TypedRequestBuilder<File>) super.c(model);
    }

    @af_2
    public GlideRequests addOptions(@af_2 cf.g_2 options) {
        return (GlideRequests) super.c(options);
    }

    @af_2
    @j_2
    public TypedRequestBuilder<Bitmap> asBitmapRequest() {
        return (TypedRequestBuilder<Bitmap>) super.j();
    }

    @af_2
    @j_2
    public TypedRequestBuilder<ca.c_2> asGifRequest() {
        return (TypedRequestBuilder<ca.c_2>) super.k();
    }

    @af_2
    @j_2
    public TypedRequestBuilder<Drawable> asDrawableRequest() {
        return (TypedRequestBuilder<Drawable>) super.l();
    }

    @af_2
    @j_2
    public TypedRequestBuilder<File> asFileRequest() {
        return (TypedRequestBuilder<File>) super.m();
    }

    @af_2
    @j_2
    public TypedRequestBuilder<File> downloadOnlyRequest() {
        return (TypedRequestBuilder<File>) super.n();
    }

    @af_2
    @j_2
    @Override
    public com.bumptech.glide.m_2 j() {
        return asBitmapRequest();
    }

    @af_2
    @j_2
    @Override
    public com.bumptech.glide.m_2 k() {
        return asGifRequest();
    }

    @af_2
    @j_2
    @Override
    public com.bumptech.glide.m_2 l() {
        return asDrawableRequest();
    }

    @af_2
    @j_2
    @Override
    public com.bumptech.glide.m_2 m() {
        return asFileRequest();
    }

    @af_2
    @j_2
    @Override
    public com.bumptech.glide.m_2 n() {
        return downloadOnlyRequest();
    }

    @af_2
    @j_2
    @Override
    public com.bumptech.glide.m_2 a(@af_2 Class resourceClass) {
        return asResource(resourceClass);
    }

    @af_2
    @j_2
    @Override
    public com.bumptech.glide.m_2 b(@ag_2 Bitmap bitmap) {
        return buildBitmapRequest(bitmap);
    }

    @af_2
    @j_2
    @Override
    public com.bumptech.glide.m_2 b(@ag_2 Drawable drawable) {
        return buildDrawableRequest(drawable);
    }

    @af_2
    @j_2
    @Override
    public com.bumptech.glide.m_2 b(@ag_2 File file) {
        return buildFileRequest(file);
    }

    @af_2
    @j_2
    @Override
    public com.bumptech.glide.m_2 b(@ag_2 @aj_2 @p_2 Integer resourceId) {
        return buildResourceIdRequest(resourceId);
    }

    @af_2
    @j_2
    @Override
    public com.bumptech.glide.m_2 b(@ag_2 String string) {
        return buildStringRequest(string);
    }

    @Deprecated
    @j_2
    @Override
    public com.bumptech.glide.m_2 b(@ag_2 URL url) {
        return buildUrlRequest(url);
    }

    @af_2
    @j_2
    @Override
    public com.bumptech.glide.m_2 b(@ag_2 Uri uri) {
        return buildUriRequest(uri);
    }

    @af_2
    @j_2
    @Override
    public com.bumptech.glide.m_2 b(@ag_2 byte[] model) {
        return buildBytesRequest(model);
    }

    @af_2
    @j_2
    @Override
    public com.bumptech.glide.m_2 b(@ag_2 Object model) {
        return buildObjectRequest(model);
    }

    @af_2
    @j_2
    @Override
    public Object a(@ag_2 Bitmap bitmap) {
        return buildBitmapRequest(bitmap);
    }

    @af_2
    @j_2
    @Override
    public Object a(@ag_2 Drawable drawable) {
        return buildDrawableRequest(drawable);
    }

    @af_2
    @j_2
    @Override
    public Object a(@ag_2 File file) {
        return buildFileRequest(file);
    }

    @af_2
    @j_2
    @Override
    public Object a(@ag_2 @aj_2 @p_2 Integer resourceId) {
        return buildResourceIdRequest(resourceId);
    }

    @af_2
    @j_2
    @Override
    public Object a(@ag_2 String string) {
        return buildStringRequest(string);
    }

    @Deprecated
    @j_2
    @Override
    public Object a(@ag_2 URL url) {
        return buildUrlRequest(url);
    }

    @af_2
    @j_2
    @Override
    public Object a(@ag_2 Uri uri) {
        return buildUriRequest(uri);
    }

    @af_2
    @j_2
    @Override
    public Object a(@ag_2 byte[] model) {
        return buildBytesRequest(model);
    }

    @af_2
    @j_2
    @Override
    public Object a(@ag_2 Object model) {
        return buildObjectRequest(model);
    }

    @af_2
    @Override
    public n_2 b(@af_2 cf.g_2 options) {
        return applyOptions(options);
    }

    @af_2
    @j_2
    @Override
    public com.bumptech.glide.m_2 c(@ag_2 Object model) {
        return downloadOnlyFile(model);
    }

    @af_2
    @Override
    public n_2 c(@af_2 cf.g_2 options) {
        return addOptions(options);
    }

    /**
     * Wraps options that are not already the app's own options type before storing them.
     */
    @Override
    protected void a(@af_2 cf.g_2 requestOptions) {
        if (requestOptions instanceof AppRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new AppRequestOptions().b(requestOptions));
        }
    }

}
