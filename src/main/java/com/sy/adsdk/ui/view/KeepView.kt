package com.sy.adsdk.ui.view

/**
 * Marks the SDK's own views.
 */
interface KeepView
