package com.calnodor.layout;

/** A picture stretched over the fill rectangle (a:stretch/a:fillRect); the whole shape by default. */
class StretchInfo extends BlipFillMode
{
    /**
     * Starts as a new RelativeRect, so getFillRect is not null unless set so.
     */
    private RelativeRect fillRect = new RelativeRect();

    RelativeRect getFillRect()
    {
        return fillRect;
    }

    void setFillRect(RelativeRect fillRect)
    {
        this.fillRect = fillRect;
    }
}
