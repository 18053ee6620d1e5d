// Stand-in for the library LikeButton (com.like), which no registry here serves. Written from the app's callers.
package com.like;

public enum IconType {
    Star
}
