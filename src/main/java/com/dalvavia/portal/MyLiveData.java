package com.dalvavia.portal;

import androidx.lifecycle.MutableLiveData;

public class MyLiveData<T> extends MutableLiveData<T> {
}
