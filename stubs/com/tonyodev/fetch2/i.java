// Stand-in for the downloader library's allowed network type, under its shortened name.
package com.tonyodev.fetch2;

public enum i {
    ALL
}
