package com.zalrinix.digx.mobile.android.plugins.fileopener2;

import e0.c_2;

/**
 * Declares no members of its own. All of its behaviour comes from c_2.
 */
public class FileProvider extends c_2 {

}
