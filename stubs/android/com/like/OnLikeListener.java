package com.like;

/**
 * Stand-in for the like-button library's listener (the library is not served by any registry).
 */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
