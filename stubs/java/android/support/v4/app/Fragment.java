// Stand-in for the old support library's Fragment type (android.support.v4.app.Fragment), which the
// build lacks (the app uses androidx). arouter-compiler 1.5.2 looks this type up by name whenever it
// processes an @Route and stops the compile when it is missing; only the name is needed. Nothing
// extends or creates it, so ARouter never treats a route as this kind of fragment.
package android.support.v4.app;

public class Fragment {
}
