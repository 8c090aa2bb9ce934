var greeting = "hello from b.js";
println("b.js: loaded");
