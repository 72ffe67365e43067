package com.amazon.ebook.document.entity;

import com.amazon.B.d.entity.BaseEntity;

/**
 * A spine entity.
 */
public class SpineImpl extends BaseEntity implements Spine {
}
