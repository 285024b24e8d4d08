package com.zalvidor.game;

interface ISTAidlInterface {
    void setGuid(long guid);
    String getData();
}
