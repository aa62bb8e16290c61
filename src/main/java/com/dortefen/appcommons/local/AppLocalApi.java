/*
 * Loads the JSON text stored at an assets path through the context given at construction, then
 * parses it with the caller's parser through JSONUtils.consume. Asset data therefore goes through
 * the same parsing path as other JSON input.
 */
package com.dortefen.appcommons.local;

import android.content.Context;

import com.dortefen.android.lib.util.commons.BaseType;
import com.dortefen.android.lib.util.file.FileUtils;
import com.dortefen.appcommons.error.CommParseException;
import com.dortefen.appcommons.parsers.json.JSONUtils;
import com.dortefen.appcommons.parsers.json.Parser;

import java.io.FileNotFoundException;

/**
 * 标准应用本地API
 *
 */
public class AppLocalApi {

    private static final String TAG = "LocalApi";
    
    private Context mContext = null;

    public AppLocalApi(Context appContext) {
        this.mContext = appContext;
    }

    /**
     * 解析assets目录下的json数据
     */
    public BaseType parseAssetsJsonData(String path, Parser<? extends BaseType> parser) throws FileNotFoundException, CommParseException {
        // JSONUtils.consume chooses the array or wrapper-object handling from the first non-blank
        // character, and it turns JSON errors into CommParseException.
        return JSONUtils.consume(parser, FileUtils.getFromAssets(mContext, path));
    }
    
    
    
}
