// Stand-in for Umeng share's SHARE_MEDIA: the platforms the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, SINA, GOOGLEPLUS, FACEBOOK
}
