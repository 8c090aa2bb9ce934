// The example script: it includes two other files, whose lines are joined in where the
// include line stands.
println("a.js: start");
// include "b.js, c.js"
println("a.js: " + greeting + ", " + sprintf("%d files joined", joined));
