// Stand-in for the Awesome Dialog library (com.awesomedialog.blennersilva.awesomedialoglibrary), written for this project.
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

public interface Closure {
    void exec();
}
