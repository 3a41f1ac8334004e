create table if not exists b_table1 (prefecture text not null, b_year text not null, d_year text not null, class text not null, type text not null, expand text not null, person text not null, progress text not null, color text not null, wbs_x text not null, wbs_y text not null, duration text not null, spare text not null);
create table if not exists e_table1 (wbs_x_from text not null, wbs_y_from text not null, wbs_x_to text not null, wbs_y_to text not null, dependency text not null, memo text not null, spare text not null);
insert into b_table1 select * from (
select 'Planning', '20261201', '20261211', 'Scope and schedule', '1', '1', 'Ann', '60', 'F39800', '1', '0', '0', '0'
union all select 'Requirements', '20261201', '20261204', 'Interview the users', '2', '1', 'Ann', '100', 'F39800', '1', '1', '0', '0'
union all select 'Design', '20261207', '20261211', 'Screens and data', '2', '1', 'Ben', '20', 'F39800', '1', '2', '0', '0'
union all select 'Design review', '20261214', '20261214', '', '0', '1', 'Ann', '0', 'F39800', '2', '0', '0', '0'
union all select 'Build', '20261215', '20261231', 'Make and test', '1', '1', 'Ben', '0', '0068B7', '3', '0', '0', '0'
union all select 'Coding', '20261215', '20261225', '', '2', '1', 'Ben', '0', '0068B7', '3', '1', '0', '0'
union all select 'Testing', '20261228', '20261231', '', '2', '1', 'Cal', '0', '0068B7', '3', '2', '0', '0'
) where not exists (select 1 from b_table1);
insert into e_table1 select * from (
select '1', '1', '1', '2', '0', '0', '0'
union all select '1', '2', '2', '0', '0', '0', '0'
union all select '2', '0', '3', '0', '0', '0', '0'
) where not exists (select 1 from e_table1);
insert into t_bio select '1', 'Sample project' where not exists (select 1 from t_bio);
