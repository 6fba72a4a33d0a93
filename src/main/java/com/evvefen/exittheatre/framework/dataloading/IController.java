package com.evvefen.exittheatre.framework.dataloading;

import java.util.List;

/*
A controller loading one kind of content from the WordPress site.
*/
public interface IController<T> {

    // fetches the data from the server and returns it
    List<T> getData();

    boolean isFetched();

    boolean isFetching();

    // the data of the last fetch
    List<T> getLoadedData();

}
