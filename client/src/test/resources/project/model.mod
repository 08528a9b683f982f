int n = ...;
{string} Cities = ...;
dvar boolean open[Cities];
minimize sum(c in Cities) open[c];
subject to { sum(c in Cities) open[c] >= n - 1; }
