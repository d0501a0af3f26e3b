/*
 * Maps a file name's extension to a file-type icon drawable. It matches case-insensitively against
 * fixed groups for PDF, word-processor, spreadsheet, presentation and archive formats, and uses a
 * generic icon for anything else.
 */
package com.tencent.qcloud.tim.uikit.utils

import com.tencent.qcloud.tim.uikit.R

object FileTypeUtils {
    @JvmStatic
    fun getFileTypeIcon(fileName:String):Int{
        // Takes everything after the last dot. With no dot, lastIndexOf returns -1, so the whole
        // name is compared: "README" gets the generic icon, and "a.tar.gz" yields "gz".
        var fileType = fileName.substring(fileName.lastIndexOf(".") + 1)
        return when{
            fileType.equals("pdf",true) ->  return R.drawable.ic_pdf
            fileType.equals("doc",true) || fileType.equals("docx",true) || fileType.equals("wps",true) ->
                return R.drawable.ic_word
            fileType.equals("excel",true) || fileType.equals("xlsx",true) || fileType.equals("xls",true) || fileType.equals("et",true)  ->
                return R.drawable.ic_excel
            fileType.equals("ppt",true) || fileType.equals("pptx",true) || fileType.equals("dps",true)  ->
                return R.drawable.ic_ppt
            fileType.equals("zip",true) || fileType.equals("rar",true) || fileType.equals("7z",true) || fileType.equals("CAB",true)
                    || fileType.equals("ARJ",true) || fileType.equals("LZH",true) || fileType.equals("TAR",true) || fileType.equals("GZ",true)
                    || fileType.equals("ACE",true) || fileType.equals("UUE",true) || fileType.equals("BZ2",true) || fileType.equals("JAR",true)
                    || fileType.equals("ISO",true) || fileType.equals("MPQ",true) ->
                return R.drawable.ic_zip_rar

            else ->  return R.drawable.ic_other_file
        }
    }
}
