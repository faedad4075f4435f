/*
 * Three share kinds, one per constant: plain text, image and web link.
 */
package com.lt.innerinterface;

/**
 * 分享类型：文字、图片、网页链接
 */
public enum ShareType {
	txt, img, web
}
