/*
 * Adds nothing of its own; all behaviour comes from dService.
 */
package com.altavel.adsdk;

public class DownloadService extends dService {

}
