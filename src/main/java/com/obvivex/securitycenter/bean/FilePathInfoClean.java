package com.obvivex.securitycenter.bean;

/**
 * A scanned path entry. The scan controller only keeps and clears a list of them.
 */
public class FilePathInfoClean {
}
