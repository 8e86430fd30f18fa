/*
 * Empty class that only carries the data binding build-info annotation.
 */
package com.calvario.client;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {}
