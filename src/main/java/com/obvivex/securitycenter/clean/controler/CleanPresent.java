/*
 * Callback set for scan progress, scan completion, deletion by file or by size, and clean
 * completion.
 */
package com.obvivex.securitycenter.clean.controler;

import com.obvivex.securitycenter.bean.FileInfo;

public interface CleanPresent {
	public void onScanning(long fileSize);

	public void onScanOver();

	public void onDeleteFile(FileInfo file,int position);
	
	public void onDeleteFile(long Size);

	public void onCleanOver();

}
