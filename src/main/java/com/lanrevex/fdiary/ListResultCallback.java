/*
 * Callback that receives a list of bitmaps in a single deliver call.
 */
package com.lanrevex.fdiary;

import android.graphics.Bitmap;

import java.util.List;

public interface ListResultCallback
{
    void deliver(List<Bitmap>result);
}
