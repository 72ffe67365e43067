package com.calnodor.layout;

import app.stream.Rect;

/**
 * The measuring and text methods may throw checked exceptions. setClipRect and the state getters
 * do not.
 */
interface ChartContext
{
	long measureWidth(float paramFloat1, float paramFloat2)
			throws Exception;

	long measureWidthWrapped(float paramFloat1, float paramFloat2, boolean paramBoolean)
			throws Exception;

	long[] measureRuns(DataItem item)
			throws Exception;

	long getCurrentPosition()
			throws Exception;

	void setClipRect(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4);

	void beginText()
			throws Exception;

	void endText()
			throws Exception;

	void flushText()
			throws Exception;

	Rect getFontState();

	Rect getColorState();

	float getLineWidth();

	float getAscent();

	float getDescent();

	float getLeading();

	int getPageIndex();
}
