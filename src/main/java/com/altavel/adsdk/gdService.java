package com.altavel.adsdk;

/**
 * The second download service, sent the same requests when DownloadService is not seen running.
 */
public class gdService extends dService {
}
