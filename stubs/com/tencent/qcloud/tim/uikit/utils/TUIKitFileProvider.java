// Stand-in for TUIKit's FileProvider, declared in the manifest under ${applicationId}.uikit.fileprovider: the
// androidx FileProvider under TUIKit's own name, so that its authority is apart from the app's.
package com.tencent.qcloud.tim.uikit.utils;

import androidx.core.content.FileProvider;

public class TUIKitFileProvider extends FileProvider {
}
