var joined = 3;
println("c.js: loaded");
