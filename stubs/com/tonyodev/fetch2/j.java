// Stand-in for the downloader library's request priority, under its shortened name.
package com.tonyodev.fetch2;

public enum j {
    HIGH
}
