/*
 * Sends HTTP requests asynchronously with OkHttp and reports every outcome through the single
 * HttpUtil callback on the Android main thread. Each public method builds a new client and
 * request, then enqueues the call. In both the failure and the response callbacks it posts a
 * Runnable to the main looper, which calls onResponse with either true and the Response or false
 * and the IOException. Four of the five methods also catch exceptions thrown while building or
 * enqueuing. They report these at once on the calling thread, wrapped in an IOException. postData
 * has no such guard.
 */
package com.selrinor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    /**
     * Set from the given context's main looper by getHandler, which getData and loadImage call
     * first; runOnUiThread posts through a handler it creates itself.
     */
    Handler mainHandler;

    /**
     * status is true whenever the server answered, whatever the HTTP code, with e null; it is
     * false when the call failed or could not be built, with response null.
     */
    public interface HttpUtil {
        void onResponse(boolean status, IOException e, Response response);
    }

    /**
     * OkHttp runs enqueue callbacks on its own background threads, so each result is re-posted to
     * the main looper before the caller sees it.
     */
    private void runOnUiThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private void getHandler(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Posts json as the body with a UTF-8 JSON content type. There is no try/catch, so an
     * exception from building the request, such as a malformed url, propagates to the caller
     * instead of reaching callback.
     */
    public void postData(Context context, String url, String json, HttpUtil callback) {
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // enqueue returns immediately; exactly one of onFailure or onResponse fires later for this
        // call.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // e is final so the Runnable can capture it across the thread hop.
                        callback.onResponse(false, e, null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Response reaches the callback unread, so the callback owns its body
                        // and must consume or close it.
                        callback.onResponse(true, null, response);
                    }
                });
            }
        });
    }

    /**
     * GET request that carries validate as the "validate" header; the try block turns any
     * exception raised while building or enqueuing, such as a malformed url, into a failure
     * callback.
     */
    public void getData(Context context, String url, String validate, HttpUtil callback) {
        try {
            getHandler(context);
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("validate", validate)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(false, e, null);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(true, null, response);
                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the enqueued paths, this callback runs synchronously on the caller's thread,
            // not posted to the main looper. Wrapping the exception in IOException keeps the
            // callback's signature.
            callback.onResponse(false, new IOException(e), null);
        }
    }

    /**
     * Posts a body the caller has already built, for example a multipart form, without changing
     * it.
     */
    public void uploadImageMultipart(String url, RequestBody requestBody, HttpUtil callback) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(false, e, null);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(true, null, response);
                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResponse(false, new IOException(e), null);
        }
    }


    /**
     * Builds a multipart form with two parts. The "file" part is named after the file and uses
     * imageType as its content type. The "FolderName" part is a plain text field.
     */
    public void uploadImage(File file, String url, String auth, String folderName, String imageType, HttpUtil callback) {
        try {
            OkHttpClient client = new OkHttpClient();
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(imageType), file))
                    .addFormDataPart("FolderName", folderName)
                    .build();
            Request uploadRequest = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            client.newCall(uploadRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(false, e, null);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(true, null, response);
                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure here, for example a null file, is reported the same way as in getData,
            // synchronously and without a thread hop.
            callback.onResponse(false, new IOException(e), null);

        }
    }

    /**
     * Same flow as getData, but the "validate" header carries auth. The response body is handed
     * back raw, and decoding it into an image is left to the callback.
     */
    public void loadImage(Context context, String url, String auth, HttpUtil callback) {
        try {
            getHandler(context);
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("validate", auth)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(false, e, null);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(true, null, response);
                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResponse(false, new IOException(e), null);
        }
    }
}
