package com.zalrinix.digx.mobile.android.plugins.fileopener2;

/**
 * Declares no members of its own. All of its behaviour comes from androidx's FileProvider.
 */
public class FileProvider extends androidx.core.content.FileProvider {

}
