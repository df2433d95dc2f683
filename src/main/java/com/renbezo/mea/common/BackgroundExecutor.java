/*
 * Gives the whole app one cached thread pool, built at class load. submit returns a Future for a
 * Callable, while execute runs a Runnable with no handle.
 */
package com.renbezo.mea.common;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class BackgroundExecutor {

  private static ExecutorService executor;

  static {
    executor = Executors.newCachedThreadPool();
  }

  public static <Clazz> Future<Clazz> submit(Callable<Clazz> task) {
    return executor.submit(task);
  }

  public static void execute(Runnable task) {
    executor.execute(task);
  }
}
