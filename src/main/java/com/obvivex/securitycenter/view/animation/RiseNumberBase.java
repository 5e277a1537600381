package com.obvivex.securitycenter.view.animation;

/**
 * Contract for a number-rolling text animation. The setters return the view, so calls can be
 * chained and then finished with start() or withNumber.
 */
public interface RiseNumberBase {

    /**
     * Set the duration of the animation.
     * 设置动画的持续时间
     * @param duration
     * @return this for chain.
     */
    RiseNumberTextView       setDuration(long duration);

    /**
     * Set the callback when animation end.
     * 设置结束时的回调
     * @param listener
     */
    void                   setOnEnd(RiseNumberTextView.EndListener listener);

    /**
     * Start the animation with the target float number.
     * @param number
     * @return this for chain.
     */
    RiseNumberTextView       withNumber(float number);

    /**
     * Start the animation.
     * 开始动画
     */
    void                   start();

    /**
     * Start the animation from the first number to the end number.
     * @param from
     * @param to
     * @return this for chain.
     */
    RiseNumberTextView withNumber(long from, long to);
}
